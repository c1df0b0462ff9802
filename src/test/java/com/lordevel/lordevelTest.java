/*
 * Empty subclass in com.lordevel: every test is inherited from apps.AppTest.
 */
package com.lordevel;

public class lordevelTest extends apps.AppTest {
}
