/* Stand-in for the gateway SDK's native library libzllcmd: TApplication loads it by name; the Java stand-in in stubs/com/fbee does the work. */
