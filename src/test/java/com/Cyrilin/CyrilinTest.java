/*
 * Empty subclass in com.Cyrilin: every test is inherited from apps.AppTest.
 */
package com.Cyrilin;

public class CyrilinTest extends apps.AppTest {
}
