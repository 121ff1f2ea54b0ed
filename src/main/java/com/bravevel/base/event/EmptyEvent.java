/*
 * Adds nothing to BaseEvent, so only its concrete type sets it apart from other events.
 */
package com.bravevel.base.event;

public class EmptyEvent extends BaseEvent { }
