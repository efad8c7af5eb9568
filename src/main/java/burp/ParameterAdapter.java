package burp;

class ParameterAdapter implements IParameter {
    private final ParameterData parameter;

    ParameterAdapter(ParameterData parameter) {
        this.parameter = parameter;
    }
}
