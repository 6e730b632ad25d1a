package com.syvinia.loginsdk;

// Only its constructor is called (GameSDK keeps one instance); it has no members.
public class PhoneNumber {
}
