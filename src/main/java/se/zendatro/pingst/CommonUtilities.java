package se.zendatro.pingst;

/**
 * Constants common to other classes in the app.
 */
public final class CommonUtilities {


    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

}
