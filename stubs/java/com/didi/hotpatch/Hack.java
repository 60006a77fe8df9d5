// Stand-in for the hot-patch SDK's marker class: an empty class that only the never-run
// "if (Boolean.FALSE) System.out.println(Hack.class)" blocks name.
package com.didi.hotpatch;

public class Hack
{
}
