/*
 * Empty subclass in com.callaFen: every test is inherited from apps.AppTest.
 */
package com.callaFen;

public class callaFenTest extends apps.AppTest {
}
