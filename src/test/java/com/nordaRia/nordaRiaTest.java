/*
 * Empty subclass in com.nordaRia: every test is inherited from apps.AppTest.
 */
package com.nordaRia;

public class nordaRiaTest extends apps.AppTest {
}
