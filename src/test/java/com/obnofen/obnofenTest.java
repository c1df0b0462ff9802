/*
 * Empty subclass in com.obnofen: every test is inherited from apps.AppTest.
 */
package com.obnofen;

public class obnofenTest extends apps.AppTest {
}
