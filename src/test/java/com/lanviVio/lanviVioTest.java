/*
 * Empty subclass in com.lanviVio: every test is inherited from apps.AppTest.
 */
package com.lanviVio;

public class lanviVioTest extends apps.AppTest {
}
