/*
 * Empty subclass in com.beldaLia: every test is inherited from apps.AppTest.
 */
package com.beldaLia;

public class beldaLiaTest extends apps.AppTest {
}
