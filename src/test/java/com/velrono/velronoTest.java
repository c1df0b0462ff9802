/*
 * Empty subclass in com.velrono: every test is inherited from apps.AppTest.
 */
package com.velrono;

public class velronoTest extends apps.AppTest {
}
