/*
 * Converts string arguments into a java.util.Date by parsing them with a SimpleDateFormat pattern.
 * With two arguments they are the date text and the pattern; with three, the date and time texts
 * are joined by a single space and the third argument is the pattern. Unparseable text becomes an
 * ExpressionException, and a reference to an unknown variable makes the result null.
 */
package com.mitebex.apex.web.cocoon.expression;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.outerj.expression.AbstractExpression;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class ToDateFunction extends AbstractExpression {
    
    public Object evaluate(ExpressionContext context) throws ExpressionException {
      try {
         String dateString = getDateString(context);
         // A new formatter is built on each call with the default locale, so no formatter state is
         // shared between evaluations.
         SimpleDateFormat formatter = new SimpleDateFormat(getPatternString(context));
         return formatter.parse(dateString); 
      }  catch (ParseException pe) {
         throw new ExpressionException("Could not parse date parameter of " +
                                        getDescription(), getLine(), getColumn());
      }  catch (ExpressionException ee) {
         // Only exceptions whose message starts with "Unknown variable" are turned into a null
         // result; every other expression error propagates.
         if (ee.getMessage().startsWith("Unknown variable")) {
            return null;
         }         
         else {
            throw ee;
         }
      } 
    }
    
    public Class getResultType() {
        return Date.class;
    }

    public void check() throws ExpressionException {
        // Accepts exactly two or three arguments, each checked as a String; any other count fails.
        if (arguments.size() >= 2 && arguments.size() <= 3) { 
            if (arguments.size() == 2) {     
               checkArguments(new Class[] { String.class, String.class} );  
            }
            
            if (arguments.size() == 3) {     
               checkArguments(new Class[] { String.class, String.class, String.class} );  
            }
        } else {
            throw new ExpressionException(getDescription() +
                    " requires at least two arguments.",
                    getLine(), getColumn());
        }
    }

    public String getDescription() {
        return "ToDate function";
    }
    
    private String getDateString(ExpressionContext context) throws ExpressionException {
       String dateStr = (String) ((Expression) arguments.get(0)).evaluate(context);
       if (arguments.size() == 2) {
          return dateStr;
       }
       else {
          // Example: arguments "a", "b" and pattern p produce the text "a b", which is then parsed
          // with p.
          String timeStr = (String) ((Expression) arguments.get(1)).evaluate(context);
          return dateStr + " " + timeStr;
       } 
   }
    
    private String getPatternString(ExpressionContext context) throws ExpressionException {
       if (arguments.size() == 2) {
          return (String) ((Expression) arguments.get(1)).evaluate(context);
       }
       else {
          return (String) ((Expression) arguments.get(2)).evaluate(context);
       }         
    }   
   
}
