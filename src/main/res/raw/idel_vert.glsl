uniform mat4 u_Matrix;
attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
attribute vec2 a_RingCoordinates;
varying vec2 v_TextureCoordinates;
varying vec2 v_RingCoordinates;

void main() {
    v_TextureCoordinates = a_TextureCoordinates;
    v_RingCoordinates = a_RingCoordinates;
    gl_Position = u_Matrix * a_Position;
}
