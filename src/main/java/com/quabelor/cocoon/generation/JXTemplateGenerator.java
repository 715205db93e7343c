package com.quabelor.cocoon.generation;

/**
 * Cocoon 2.1's JX template generator under the name the project's JX template
 * transformer extends; its TransformerAdapter is inherited.
 */
public class JXTemplateGenerator extends org.apache.cocoon.generation.JXTemplateGenerator {
}
