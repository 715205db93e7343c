/*
 * Reuses the generator's nested TransformerAdapter unchanged as a transformer class in this
 * package.
 */
package com.quabelor.cocoon.transformation;

import com.quabelor.cocoon.generation.JXTemplateGenerator;

public class JXTemplateTransformer extends JXTemplateGenerator.TransformerAdapter {

}
