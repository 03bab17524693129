/*
 * Large widget variant; all behaviour comes from CalculatorWidget.
 */
package com.gartera.calculatorwidget;

public class CalculatorWidgetLarge extends CalculatorWidget {

}
