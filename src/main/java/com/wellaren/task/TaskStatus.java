/*
 * The three states that BackgroundTask moves through, in this order.
 */
package com.wellaren.task;

public enum TaskStatus {
    PENDING, RUNNING, FINISHED
}
