package com.zentafen.component.groundhog.message;

/**
 * The Groundhog Message received by the client side.
 *
 */
public abstract class AbstractResponse extends GroundhogMessage {
}
