package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the share and sign-in service's QQ platform: its name, for ShareSDK.getPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
