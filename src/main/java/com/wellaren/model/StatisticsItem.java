/*
 * A label and its value, both kept as text, with no parsing or checks.
 */
package com.wellaren.model;

public final class StatisticsItem {
    public String label;
    public String value;
}
