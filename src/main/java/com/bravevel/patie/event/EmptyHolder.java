/*
 * An empty class with no members; instances carry nothing beyond their type.
 */
package com.bravevel.patie.event;

public class EmptyHolder {
}
