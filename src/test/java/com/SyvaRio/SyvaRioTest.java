/*
 * Empty subclass in com.SyvaRio: every test is inherited from apps.AppTest.
 */
package com.SyvaRio;

public class SyvaRioTest extends apps.AppTest {
}
