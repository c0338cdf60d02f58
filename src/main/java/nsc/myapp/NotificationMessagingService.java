/*
 * Declares an empty messaging service class with no fields or methods.
 */
package nsc.myapp;

public class NotificationMessagingService {}
