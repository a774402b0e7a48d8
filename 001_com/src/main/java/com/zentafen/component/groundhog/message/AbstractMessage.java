/*
 * Empty abstract layer over GroundhogMessage that the header-based messages and two bodyless
 * message types extend.
 */
package com.zentafen.component.groundhog.message;

public abstract class AbstractMessage extends GroundhogMessage {
}
