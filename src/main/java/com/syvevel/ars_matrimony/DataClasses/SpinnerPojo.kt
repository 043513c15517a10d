/*
 * An empty class with no members or behaviour of its own.
 */
package com.syvevel.ars_matrimony.DataClasses

class SpinnerPojo
