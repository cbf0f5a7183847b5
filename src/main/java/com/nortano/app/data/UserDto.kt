/*
 * User record whose defaults let it be built without arguments.
 */
package com.nortano.app.data

data class UserDto(val id: Int = 0, val nombre: String = "", val email: String = "")
