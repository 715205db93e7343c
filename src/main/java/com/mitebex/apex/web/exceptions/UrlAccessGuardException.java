package com.mitebex.apex.web.exceptions;

public class UrlAccessGuardException extends Exception
{    
    private static final long serialVersionUID = 3546922472181413680L;
    
    /**
     * Constructor to build a new UrlAccessGuardException without a message
     */
    
       public UrlAccessGuardException( )
       {
           super();
       }
       
       /**
        * Constructor with a user supplied message.
        * @param msg exception message
        */
       public UrlAccessGuardException(String msg)
       {
           super(msg);
       }
       
       /**
        * Propagation constructor
        * @param wrappedException exception to propagate
        */
       public UrlAccessGuardException(Throwable wrappedException)
       {
           super(wrappedException);
       }
       
       /**
        * Propagation constructor with a message
        * @param msg exception message
        * @param wrappedException exception to propagate
        */
       public UrlAccessGuardException(String msg, Throwable wrappedException)
       {
           super(msg, wrappedException);
       }

       /**
        * Surrounds the message with <message> delimiters to mark it as a clean
        * error message.
        */
       @Override
       public String getMessage()
       {
           return "<message>" + super.getMessage() + "</message>";
       }
       
       /**
        * Returns the message without the <message> delimiters.
        */
       public String getRawMessage()
       {
           return super.getMessage();
       }

}
