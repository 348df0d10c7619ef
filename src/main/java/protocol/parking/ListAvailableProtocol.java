/*
 * Holds the path and the key strings for the estacionamento/list call: token, position, an
 * optional id, the filter flags and a sort key.
 */
package protocol.parking;

public interface ListAvailableProtocol {
    
    String interface_path = "estacionamento/list";
    
    String parameter_token = "token";
    String parameter_lat = "lat";
    String parameter_lon = "lon";
    String parameter_id = "id";
    // Filtros
    String parameter_filter_type = "type";
    /**
     * These filter values reuse the strings of the matching CreateParkingProtocol keys.
     */
    String parameter_filter_large = "carroGrande";
    String parameter_filter_access = "acessibilidade";
    String parameter_filter_ensurance = "seguro";
    String parameter_filter_roof = "cobertura";
    String parameter_sort = "sort";
    
}
