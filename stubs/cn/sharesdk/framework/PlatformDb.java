package cn.sharesdk.framework;

import java.util.Locale;

/**
 * Stand-in for a platform's stored sign-in data: the platform's one local user, whose id and name
 * follow from the platform name and so stay the same on every run. No icon or gender is known.
 */
public class PlatformDb {
    private final String userId;
    private final String userName;

    PlatformDb(String platformName) {
        userId = "local_" + platformName.toLowerCase(Locale.US);
        userName = platformName + " user";
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return "";
    }
}
