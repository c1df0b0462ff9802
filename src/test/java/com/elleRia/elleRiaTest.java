/*
 * Empty subclass in com.elleRia: every test is inherited from apps.AppTest.
 */
package com.elleRia;

public class elleRiaTest extends apps.AppTest {
}
