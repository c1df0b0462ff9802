/*
 * Empty subclass in com.cyvivex: every test is inherited from apps.AppTest.
 */
package com.cyvivex;

public class cyvivexTest extends apps.AppTest {
}
