package se.zendatro.pingst;

import android.content.Context;

/**
 * Class for Handling the Error codes. Every error code is currently reported
 * with the same generic message.
 * 
 */
public class LocationServiceErrorMessages {

    /**
     * Constructor. As this class only provides static methods it should not be
     * instantiated.
     */
    private LocationServiceErrorMessages() {
    }

    /**
     * Converts the error ID to an error message.
     * 
     * @param context
     *            the Context to use. Usually your Application or Activity
     *            object
     * @param errorCode
     *            the error code
     * @return the error message
     */
    public static String getErrorString(final Context context,
            final int errorCode) {
        context.getResources();
        String retVal = "error";
        switch (errorCode) {
            default:
                break;
        }
        return retVal;
    }
}
