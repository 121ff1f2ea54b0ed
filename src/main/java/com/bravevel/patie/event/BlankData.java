/*
 * An empty class with no fields or methods of its own.
 */
package com.bravevel.patie.event;

public class BlankData {
}
