/*
 * Collects the server endpoint addresses as compile-time string constants. Each one is BASE_URL
 * followed by the name of one PHP script, so requests elsewhere pick a script by referencing the
 * matching field.
 */
package com.renralor.ela.Utility;

public class URLs {
    /**
     * Every endpoint below is formed by appending to this value, so changing it moves all of them
     * at once; it must end with "/" for the concatenation to produce valid paths.
     */
    public static final String BASE_URL = "https://app.example/LA/";

    /**
     * The "_copy" and numbered fields address separately named scripts on the server, not the same
     * script with other parameters.
     */
    public static final String register_copy = BASE_URL+"register_copy.php";
    public static final String login = BASE_URL+"login.php";
    public static final String get_maincategory = BASE_URL+"get_maincategory.php";
    public static final String get_topic = BASE_URL+"get_topic.php";
    public static final String get_topic_copy = BASE_URL+"get_topic_copy.php";
    public static final String get_call_etiquette_copy = BASE_URL+"get_call_etiquette_copy.php";
    public static final String get_call_etiquette = BASE_URL+"get_call_etiquette.php";
    public static final String topic_progress = BASE_URL+"topic_progress.php";
    public static final String add_result = BASE_URL+"add_result.php";
    public static final String get_topic1 = BASE_URL+"get_topic1.php";
    public static final String get_topic_copy1 = BASE_URL+"get_topic_copy1.php";
    public static final String my_earnings = BASE_URL+"my_earnings.php";
    public static final String my_earnings_copy = BASE_URL+"my_earnings_copy.php";
    public static final String resend_email_otp = BASE_URL+"resend_email_otp.php";
    /**
     * Shares its name with the SessionManager.email_verify preference key but is a different
     * constant, an address rather than a key.
     */
    public static final String email_verify = BASE_URL+"email_verify.php";
    public static final String add_redeem = BASE_URL+"add_redeem.php";
    public static final String add_redeem_points = BASE_URL+"add_redeem_points.php";
    public static final String add_redeem_points_claim = BASE_URL+"add_redeem_points_claim.php";
    public static final String my_referals = BASE_URL+"my_referals.php";
    public static final String login_copy = BASE_URL+"login_copy.php";
    public static final String login_copy1 = BASE_URL+"login_copy1.php";
    public static final String purchase_quiz = BASE_URL+"purchase_quiz.php";
    public static final String get_redeem_points_claim = BASE_URL+"get_redeem_points_claim.php";
    public static final String content_interaction = BASE_URL+"content_interaction.php";
}
