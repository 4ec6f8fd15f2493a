/*
 * Declares an empty Logout class with no fields or methods.
 */
package co.brilezo.brilezo_android_app;

public class Logout {

}
