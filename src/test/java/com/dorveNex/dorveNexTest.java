/*
 * Empty subclass in com.dorveNex: every test is inherited from apps.AppTest.
 */
package com.dorveNex;

public class dorveNexTest extends apps.AppTest {
}
