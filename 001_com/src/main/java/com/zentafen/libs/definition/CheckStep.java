/*
 * A CheckQueue step; execute must call queue.advance so the queue can continue.
 */
package com.zentafen.libs.definition;

public interface CheckStep {

    void execute(CheckQueue queue);

}
