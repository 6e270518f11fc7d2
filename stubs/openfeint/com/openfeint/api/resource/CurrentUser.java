// Stand-in for the OpenFeint SDK (offline sign-in service): the logged-in user, of whom there is none.
package com.openfeint.api.resource;

public class CurrentUser extends User {
}
