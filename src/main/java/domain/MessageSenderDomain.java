/*
 * Codes for who sent a message, a vehicle (1) or a parking place (2), with parameter strings,
 * Portuguese labels and a label for invalid codes.
 */
package domain;

public interface MessageSenderDomain
{
    public static final int sender_A_vehicle_1 = 1;
    public static final int sender_B_parking_2 = 2;

    public static final String sender_A_vehicle_1_param = "vehicle";
    public static final String sender_B_parking_2_param = "parking";

    public static final String sender_A_vehicle_1_label = "veículo";
    public static final String sender_B_parking_2_label = "estacionamento";

    public static final String sender_invalid_label = "inválido";
}
