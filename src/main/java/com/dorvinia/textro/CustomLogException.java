package com.dorvinia.textro;

//exception carrying a custom message
public class CustomLogException extends RuntimeException
{
    //Class Local Variable
    public String message;

    /**
     * Returns the public field, not a constructor message; null until set.
     */
    @Override
    public final String getMessage() {
        return message;
    }


}
