/*
 * Implements a two-argument matches expression for form validation: it evaluates the first
 * argument as a regular expression and the second as the text to test, and yields true when the
 * pattern occurs anywhere in that text. Errors while resolving the arguments are logged and
 * rethrown as ExpressionExceptions carrying this expression's line and column, while
 * CannotYetResolveWarning passes through unchanged.
 */
package com.mitebex.apex.web.cocoon.expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cocoon.forms.formmodel.CannotYetResolveWarning;
import org.apache.log4j.Logger;
import org.outerj.expression.AbstractComparisonExpression;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class RegularExpressionFunction extends AbstractComparisonExpression {
    private static final Logger logger = Logger.getLogger(RegularExpressionFunction.class);
    
    public Boolean evaluate(ExpressionContext context) throws ExpressionException {
        String testStr = null;
        String pattern = null;
         
        try {
            // the first argument is the regular expression,
            // the second one is the string to test
            pattern = ((String)((Expression) arguments.get(0)).evaluate(context));
            testStr = ((String)((Expression) arguments.get(1)).evaluate(context));        
        }
        catch (CannotYetResolveWarning e) {
            // Rethrown unwrapped so callers still see this warning type instead of a generic
            // expression error.
            throw e;
        }
        catch (Exception e) {
            logger.error(e.toString(),e);
            throw new ExpressionException(e.toString(), getLine(), getColumn());
        }
        // The pattern is compiled again on every evaluation; nothing is cached between calls.
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(testStr);
        // find succeeds on a match anywhere in the text rather than requiring the whole string to
        // match, so pattern "b+" against "abbc" returns true.
        return m.find();
    }
    
    public void check() throws ExpressionException {
        // "matches()" needs two parameters                                    
        if (arguments.size() != 2) {
            throw new ExpressionException(getDescription() +
                                          " requires " +
                                          "one argument.",
                                          getLine(), getColumn());
        }
    } 
    
    public Class getResultType() {
        return Boolean.class;
    }

    public String getDescription() {
        return "Matches function";
    }    
  
}
