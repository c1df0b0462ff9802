/*
 * Empty subclass in com.evraNia: every test is inherited from apps.AppTest.
 */
package com.evraNia;

public class evraNiaTest extends apps.AppTest {
}
