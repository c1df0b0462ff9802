/*
 * Empty subclass in com.calviRa: every test is inherited from apps.AppTest.
 */
package com.calviRa;

public class calviRaTest extends apps.AppTest {
}
