/*
 * Empty subclass in com.dormeVio: every test is inherited from apps.AppTest.
 */
package com.dormeVio;

public class dormeVioTest extends apps.AppTest {
}
