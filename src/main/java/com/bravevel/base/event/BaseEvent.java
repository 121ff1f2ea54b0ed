/*
 * Empty common supertype shared by most event classes here; it carries no state.
 */
package com.bravevel.base.event;

public class BaseEvent {

}
