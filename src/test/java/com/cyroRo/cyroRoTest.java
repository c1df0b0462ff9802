/*
 * Empty subclass in com.cyroRo: every test is inherited from apps.AppTest.
 */
package com.cyroRo;

public class cyroRoTest extends apps.AppTest {
}
