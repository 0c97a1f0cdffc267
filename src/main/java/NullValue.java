/** The value MotivePrefs stores for a key that has no value. */
class NullValue {
}
