package com.bravevel.patie.utils;

/**
 * Helper the phone-contact list keeps; the list reads nothing from it yet.
 */
public class ContactListHelper {
}
