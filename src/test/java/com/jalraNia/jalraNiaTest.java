/*
 * Empty subclass in com.jalraNia: every test is inherited from apps.AppTest.
 */
package com.jalraNia;

public class jalraNiaTest extends apps.AppTest {
}
