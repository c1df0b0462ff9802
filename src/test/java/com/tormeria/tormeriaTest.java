/*
 * Empty subclass in com.tormeria: every test is inherited from apps.AppTest.
 */
package com.tormeria;

public class tormeriaTest extends apps.AppTest {
}
