// Stand-in for the maker's CommonConfig (com.cysano.common): settings of the common library that
// the app may change at start.
package com.cysano.common.preferences;

public class CommonConfig {
    public static final CommonConfig sharedCommonConfig = new CommonConfig();

    /** Where feedback mail goes: the app's feedback address, as SendMailUtility has it. */
    public String feedbackEmailAddress = "feedback@mail.example";

    /** Facebook placement ids of the banner; with a native banner id the native template is used. */
    public String facebookBannerAdID = "";
    public String facebookNativeBannerAdID = "";
}
