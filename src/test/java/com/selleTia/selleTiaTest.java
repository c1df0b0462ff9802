/*
 * Empty subclass in com.selleTia: every test is inherited from apps.AppTest.
 */
package com.selleTia;

public class selleTiaTest extends apps.AppTest {
}
