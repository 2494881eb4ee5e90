/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralrivan.bangong.ccdy.entity;

public final class Acfinish {
}
