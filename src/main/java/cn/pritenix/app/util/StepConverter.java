package cn.pritenix.app.util;

/**
 * Pedometer estimates from the user's body: the length of one step from the height, and the
 * energy used by a number of steps from the weight.
 */
public class StepConverter {

    private StepConverter() {
    }

    /**
     * Metres per step, taken as 0.415 of the height: 170 cm gives about 0.71 m.
     */
    public static double stepLength(int heightCm) {
        return heightCm * 0.415 / 100;
    }

    /**
     * Kilocalories for the steps, about 0.5 kcal per kg of body weight every 1000 steps: 70 kg
     * and 10000 steps give 350.
     */
    public static double convert(float weightKg, int steps) {
        return weightKg * steps * 0.0005;
    }
}
