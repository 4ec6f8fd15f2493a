package co.brilezo.brilezo_android_app.util;

/** Hides the system UI; InviteList holds a field of this type and uses none of it. */
public class SystemUiHider {
}
